/*
 * Holds one named SQL parameter with its value and the placeholder positions it fills, and binds
 * that value into a prepared or callable statement at each position. The conversion is done by an
 * explicit IDbType when one is set, otherwise by the IDbType the factory returns for the JDBC type
 * code.
 */
package jsa.core.orm.parameter.impl;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jsa.core.orm.config.GlobalManager;
import jsa.core.orm.dbtype.DbTypeFactory;
import jsa.core.orm.dbtype.IDbType;
import jsa.core.orm.parameter.IParameter;

public class ParameterImpl implements IParameter {

	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * Defaults to VARCHAR and is used only when no dbType is set.
	 */
	private int type = Types.VARCHAR;

	private IDbType dbType = null;

	private Object value = null;

	/**
	 * setIndex appends, so a name used at several placeholders binds to all of them; duplicate
	 * indexes are kept.
	 */
	private List<Integer> indexes = new ArrayList<Integer>();

	public ParameterImpl() {
	}

	public ParameterImpl(String name) {
		setName(name);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		// Lowercased when names are case-insensitive, matching the keys ParameterCollection
		// builds.
		if (!GlobalManager.isCaseSensitive()) {
			this.name = name.toLowerCase();
		} else {
			this.name = name;
		}
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public IDbType getDbType() {
		return this.dbType;
	}

	@Override
	public void setDbType(IDbType type) {
		this.dbType = type;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public Collection<Integer> getIndex() {
		return indexes;
	}

	@Override
	public void setIndex(int index) {
		this.indexes.add(index);
	}

	@Override
	public void prepareParameter(PreparedStatement pstmt) throws SQLException {
		for (int index : indexes) {
			if (this.getDbType() != null) {
				this.getDbType().setParameter(pstmt, index, this.getValue());
			} else {
				DbTypeFactory.getDbType(this.getType()).setParameter(pstmt, index, this.getValue());
			}
		}
	}

	@Override
	public void registerOutParameter(CallableStatement cs, int type) throws SQLException {
		for (int index : indexes) {
			if (this.getDbType() != null) {
				this.getDbType().registerOutParameter(cs, index, type);
			} else {
				DbTypeFactory.getDbType(this.getType()).registerOutParameter(cs, index, type);
			}
		}
	}
}
