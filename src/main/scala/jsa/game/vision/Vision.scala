/*
 * Divides a scene into a grid of tiles numbered row by row, and tracks the tile an object stands
 * on together with the rectangle of tiles within viewRange of it, clipped at the scene edges. init
 * places the starting tile and builds the window. Each updateIndex that lands on a new tile goes
 * through reset: it first collects the cells leaving the old window, then moves fromIndex and
 * viewIndex, rebuilds the four corners and the visible list, and finally collects the cells
 * entering the new window. The three lists are read through visionIndexes, outIndexes and
 * inIndexes as immutable List snapshots.
 */
package jsa.game.vision

import scala.collection.mutable.ListBuffer

/**
 * @param tileWidth 格子宽度
 * @param tileHeight 格子高度
 * @param sceneWidth 场景宽度，不能小于格子宽度
 * @param sceneHeight 场景高度，不能小于格子高度
 * @param zeroIsCenter 坐标0点是否在场景的中心位置
 * @param viewRange 视野范围,默认值为1 (以自身格子为中心，纵横各移动1格，一共3*3个格子)
 * 视野范围的格子内有角色（一般是用户角色）移动进入时，会通知视野内的其他角色
 */
class Vision(tileWidth: Int, tileHeight: Int, sceneWidth: Int, sceneHeight: Int, zeroIsCenter: Boolean = false, viewRange: Int = 1) {

  /**
   * These four fields are the corner tiles of the current view rectangle. setIndexes writes them,
   * and resetVision and the row and column helpers read them.
   */
  private var leftUpIndex = 0

  private var leftDownIndex = 0

  private var rightUpIndex = 0

  private var rightDownIndex = 0

  /**
   * 移动前所在格子的索引
   */
  var fromIndex = 0

  /**
   * 可视的格子索引
   */
  var viewIndex = 0

  /**
   * 场景中每行的格子数
   */
  private val tileOfLine = Math.ceil(sceneWidth * 1f / tileWidth).toInt

  /**
   * 场景中每列的格子数
   */
  private val tileOfCell = Math.ceil(sceneHeight * 1f / tileHeight).toInt

  /**
   * 当前可视格子移出的索引集合
   */
  private val moveOutIndexes: ListBuffer[Int] = ListBuffer()

  /**
   * 可视索引集合
   */
  private val indexes: ListBuffer[Int] = ListBuffer()

  /**
   * 进入视图格子的索引集合
   */
  private val moveInIndexes: ListBuffer[Int] = ListBuffer()

  /**
   * 场景x值偏移量
   */
  val offsetX = if (zeroIsCenter) sceneWidth / 2 else 0

  /**
   * 场景z值偏移量
   */
  val offsetZ = if (zeroIsCenter) sceneHeight / 2 else 0

  /**
   * 视觉初始化
   * @param x 横坐标值
   * @param z 纵坐标值
   * @return true 表示成功
   */
  def init(x: Int, z: Int): Either[String, Boolean] = {
    // Bounds are checked only here; updateIndex accepts any coordinates. After adding the offset,
    // values from 0 up to the scene size inclusive pass, and the far edge falls in the last tile.
    if (x + offsetX < 0 || x + offsetX > sceneWidth || z + offsetZ < 0 || z + offsetZ > sceneHeight) {
      // Out-of-range coordinates leave the indexes and the window as they were, and the offending
      // pair is reported in a Left.
      Left(s" x,y is error ! (${x},${z}) maybe overflow the max size !")
    } else {
      // Both indexes start on the same tile. init does not touch the move-in and move-out lists.
      fromIndex = getIndexByXy(x, z)
      viewIndex = fromIndex
      setIndexes()
      resetVision()
      Right(true)
    }
  }

  /**
   * 根据x,y值获取索引
   * @param x 横坐标值
   * @param z 纵坐标值
   * @return 索引值
   */
  def getIndexByXy(x: Int, z: Int): Int = {
    // The column is (x + offsetX) / tileWidth and the row is (z + offsetZ) / tileHeight, each
    // clamped to the last one; the index is column + row * tileOfLine. Example: a 100x80 scene
    // with 10x10 tiles has tileOfLine 10 and tileOfCell 8, so x=35, z=80 gives column 3, row 8
    // clamped to 7, and index 73.
    Math.min((x + offsetX) / tileWidth, tileOfLine - 1) + Math.min((z + offsetZ) / tileHeight, tileOfCell - 1) * tileOfLine
  }

  /**
   * 更新视觉
   * @param x 横坐标值
   * @param z 纵坐标值
   * @return true 表示成功
   */
  def updateIndex(x: Int, z: Int): Boolean = {

    // Staying on the same tile empties both move lists, so callers never see the previous move's
    // cells again; the visible list is kept.
    if (getIndexByXy(x, z) == viewIndex) {
      moveOutIndexes.clear()
      moveInIndexes.clear()
      false
    } else {
      reset(x, z)
      true
    }
  }

  /**
   * 获取可视范围内数组索引
   */
  def visionIndexes = indexes.toList

  /**
   * 移出可视范围的数组索引
   */
  def outIndexes = moveOutIndexes.toList

  /**
   * 移进可视范围的数组索引
   */
  def inIndexes = moveInIndexes.toList

  /**
   * 刷新计算当前坐标值对应格子需要通知的视图格子
   * @param x 横坐标值
   * @param z 纵坐标值
   */
  private def reset(x: Int, z: Int) {
    // Order matters here. Move-out cells are taken from the old corners and the old viewIndex
    // before setIndexes overwrites them. Move-in cells are taken from the new corners and
    // fromIndex afterwards.
    val newIndex = getIndexByXy(x, z)
    resetMoveOutIndexes(x, z)
    fromIndex = viewIndex //重置视图索引
    viewIndex = newIndex
    setIndexes()
    resetVision()
    resetMoveInIndexes()
  }

  /**
   * 设置视图的四个顶点索引值
   */
  private def setIndexes() {
    updateLeftUpIndex()
    updateLeftDownIndex()
    updateRightUpIndex()
    updateRightDownIndex()
  }

  /**
   * 重置视野范围内的索引
   */
  private def resetVision() {
    indexes.clear()
    // cell and row are the window's width and height minus one. Example: tileOfLine 10, viewRange
    // 1 and viewIndex 55 give corners 44, 64, 46 and 66, so cell is 2, row is 2, and the indexes
    // are 44,45,46,54,55,56,64,65,66.
    val cell = rightUpIndex - leftUpIndex
    val row = (leftDownIndex - leftUpIndex) / tileOfLine
    for (i <- 0 to row; j <- 0 to cell) {
      indexes += (leftUpIndex + i * tileOfLine + j) //先纵坐标偏移，再横坐标偏移
    }
  }

  /**
   * 向上添加几行,从上到下
   * @param rows 行数
   * @return 行的索引
   */
  private def upLine(rows: Int): List[Int] = {
    val indexes: ListBuffer[Int] = ListBuffer()
    var n = 0;
    // Takes up to rows rows from the top of the window, each running from leftUpIndex to
    // rightUpIndex shifted down n rows. It stops after the bottom row, and a zero or negative
    // count gives an empty list.
    while ((n < rows && n * tileOfLine + leftUpIndex <= leftDownIndex)) {
      for (i <- leftUpIndex to rightUpIndex) {
        indexes += (n * tileOfLine + i)
      }
      n += 1
    }
    indexes.toList
  }

  /**
   * 向下添加几行,从上到下
   * @param rows 行数
   * @return 行的索引
   */
  private def downLine(rows: Int): List[Int] = {

    val indexes: ListBuffer[Int] = ListBuffer()
    var n = 0;
    // Works like upLine, but starts at the bottom row and steps upward, never rising past the top
    // row.
    while (n < rows && leftDownIndex - n * tileOfLine >= leftUpIndex) {
      for (i <- leftDownIndex to rightDownIndex) {
        indexes += (i - n * tileOfLine)
      }
      n += 1
    }
    indexes.toList
  }

  /**
   * （从左到右）向左添加几列
   * @param cells 列数
   * @return 列的索引
   */
  private def leftCell(cells: Int): List[Int] = {

    // row is the window height minus one, so each column taken covers the full height of the
    // window.
    val row = (leftDownIndex - leftUpIndex) / tileOfLine
    val indexes: ListBuffer[Int] = ListBuffer()
    var n = 0;
    // Takes columns from the left edge rightward, stopping at the right edge; a zero or negative
    // count gives nothing.
    while (n < cells && leftUpIndex + n <= rightUpIndex) {
      for (i <- 0 to row) {
        indexes += (leftUpIndex + n + i * tileOfLine)
      }
      n += 1
    }
    indexes.toList
  }

  /**
   * （从左到右）向右添加几列
   * @param cells 列数
   * @return 列的索引
   */
  private def rightCell(cells: Int): List[Int] = {

    val row = (rightDownIndex - rightUpIndex) / tileOfLine
    val indexes: ListBuffer[Int] = ListBuffer()
    var n = 0;
    // Takes columns from the right edge leftward, stopping at the left edge.
    while (n < cells && rightUpIndex - n >= leftUpIndex) {
      for (i <- 0 to row) {
        indexes += (rightUpIndex - n + i * tileOfLine)
      }
      n += 1
    }
    indexes.toList
  }

  /**
   * 更新左上顶点索引
   */
  private def updateLeftUpIndex() {
    //当前格子的列索引
    var cell = viewIndex % tileOfLine
    // Clamping to the tile's own column keeps the corner inside the same row at the left scene
    // edge. For example, viewIndex 0 gives cell 0, row 0 and leftUpIndex 0.
    if (cell > viewRange) {
      cell = viewRange
    }

    //当前格子的行索引
    var row = viewIndex / tileOfLine
    if (row > viewRange) {
      row = viewRange
    }
    leftUpIndex = viewIndex - cell - tileOfLine * row
  }

  /**
   * 更新左下顶点索引
   */
  private def updateLeftDownIndex() {
    //当前格子的列索引
    var cell = viewIndex % tileOfLine
    if (cell > viewRange) {
      cell = viewRange
    }

    //当前格子的行索引,场景格子的总行数-当前格子的行索引，然后-1
    var row = tileOfCell - viewIndex / tileOfLine - 1
    if (row > viewRange) {
      row = viewRange
    }
    // Example: viewIndex 0 in a 10x10 grid has 9 rows below it, clamped to 1, so leftDownIndex is
    // 10.
    leftDownIndex = viewIndex - cell + tileOfLine * row
  }

  /**
   * 更新右上顶点索引
   */
  private def updateRightUpIndex() {
    //当前格子右侧剩余的列数
    var cell = tileOfLine - viewIndex % tileOfLine - 1
    // For viewIndex 9 in a 10-wide grid no column remains to the right, so cell is 0 and the
    // corner stays in the last column.
    if (cell > viewRange) {
      cell = viewRange
    }
    var row = viewIndex / tileOfLine
    if (row > viewRange) {
      row = viewRange
    }
    rightUpIndex = viewIndex + cell - tileOfLine * row
  }

  /**
   * 更新右下顶点索引
   */
  private def updateRightDownIndex() {

    //当前格子右侧剩余的列数
    var cell = tileOfLine - viewIndex % tileOfLine - 1
    if (cell > viewRange) {
      cell = viewRange
    }
    // Rows left below the current one are clamped the same way, so the corner never passes the
    // last row.
    var row = tileOfCell - viewIndex / tileOfLine - 1
    if (row > viewRange) {
      row = viewRange
    }
    rightDownIndex = viewIndex + cell + tileOfLine * row
  }

  /**
   * 重置出视图的索引值
   */
  private def resetMoveOutIndexes(x: Int, y: Int) {

    // This runs before setIndexes, so leftUpIndex and the other corners still describe the old
    // window.
    moveOutIndexes.clear()
    //旧值
    val cell = viewIndex % tileOfLine
    val row = viewIndex / tileOfLine

    //新值
    val newIndex = getIndexByXy(x, y)
    val newCell = newIndex % tileOfLine
    val newRow = newIndex / tileOfLine
    if (cell == newCell) {
      //注意超出视图移出的行和移进的行索引不要重合，这里通过计算第一行索引与最后一行的索引来获取
      //同时Y轴坐标相等
      if (newIndex > viewIndex) {
        //向下移动
        val upRow = leftUpIndex / tileOfLine
        // Example with viewRange 1: old viewIndex 55 has window rows 4..6, and moving to 65 gives
        // 6 - 4 - 1 = 1, so the top row 44,45,46 leaves. From viewIndex 5 (rows 0..1) to 15 the
        // count is 0, because the new window still covers row 0.
        moveOutIndexes ++= upLine(newRow - upRow - viewRange)
      } else {
        //向上移动
        val downRow = leftDownIndex / tileOfLine
        moveOutIndexes ++= downLine(downRow - newRow - viewRange)
      }
    } else if (row == newRow) {
      //同时X轴坐标相等
      if (newIndex > viewIndex) {
        //向右移动
        val _leftCell = leftUpIndex % tileOfLine
        moveOutIndexes ++= leftCell(newCell - _leftCell - viewRange)
      } else {
        //向左移动
        val _rightCell = rightUpIndex % tileOfLine
        moveOutIndexes ++= rightCell(_rightCell - newCell - viewRange)
      }

    } else {
      //X轴和Y轴坐标都不同时
      if (newRow > row) {
        //向下移动
        val upRow = leftUpIndex / tileOfLine
        moveOutIndexes ++= upLine(newRow - upRow - viewRange) //行
        if (newCell > cell) {
          //向右移动
          val _leftCell = leftUpIndex % tileOfLine
          // On a diagonal move both rows and columns drop out; merge skips the cells in the corner
          // that the row step already added.
          merge(moveOutIndexes, leftCell(newCell - _leftCell - viewRange)) //列
        } else {
          //向左移动
          val _rightCell = rightUpIndex % tileOfLine
          merge(moveOutIndexes, rightCell(_rightCell - newCell - viewRange)) //列
        }
      } else {
        //向上移动
        val downRow = leftDownIndex / tileOfLine
        moveOutIndexes ++= downLine(downRow - newRow - viewRange) //行

        if (newCell > cell) {
          //向右移动
          val _leftCell = leftUpIndex % tileOfLine
          merge(moveOutIndexes, leftCell(newCell - _leftCell - viewRange)) //列
        } else {
          //向左移动
          val _rightCell = rightUpIndex % tileOfLine
          merge(moveOutIndexes, rightCell(_rightCell - newCell - viewRange)) //列
        }
      }
    }
  }

  /**
   * 合并集合，重复的不添加
   * @param indexes 集合
   * @param merge 待合并的值
   */
  private def merge(indexes: ListBuffer[Int], merge: List[Int]) = {
    // Each candidate is checked with a linear contains, and cells keep the order in which they
    // were first added.
    for (i <- merge) {
      if (!indexes.contains(i)) {
        indexes += i
      }
    }
  }

  /**
   * 重新计算进入集合的索引
   */
  private def resetMoveInIndexes() {
    // This runs after setIndexes, so the corners describe the new window while cell and row come
    // from fromIndex, the old tile.
    moveInIndexes.clear()
    //旧值
    val cell = fromIndex % tileOfLine
    val row = fromIndex / tileOfLine

    //新值
    val newCell = viewIndex % tileOfLine
    val newRow = viewIndex / tileOfLine

    //同时Y轴坐标相等
    if (cell == newCell) {
      //向下移动
      if (viewIndex > fromIndex) {
        val downRow = leftDownIndex / tileOfLine
        // Example: from 55 to 65 the new window spans rows 5..7, so 7 - 5 - 1 = 1 and downLine
        // returns the bottom row 74,75,76.
        moveInIndexes ++= downLine(downRow - row - viewRange)
      } else {
        //向上移动
        val upRow = leftUpIndex / tileOfLine
        moveInIndexes ++= upLine(row - upRow - viewRange)
      }
    } else if (row == newRow) {
      //同时X轴坐标相等
      if (viewIndex > fromIndex) {
        //向右移动
        val _rightCell = rightUpIndex % tileOfLine
        moveInIndexes ++= rightCell(_rightCell - cell - viewRange)
      } else {
        //向左移动
        val _leftCell = leftUpIndex % tileOfLine
        moveInIndexes ++= leftCell(cell - _leftCell - viewRange)
      }
    } else {
      //X轴和Y轴坐标都不同时
      if (newRow > row) {
        //向下移动
        val downRow = leftDownIndex / tileOfLine
        moveInIndexes ++= downLine(downRow - row - viewRange) //行
        if (newCell > cell) {
          //向右移动
          val _rightCell = rightUpIndex % tileOfLine
          merge(moveInIndexes, rightCell(_rightCell - cell - viewRange)) //列
        } else {
          //向左移动
          val _leftCell = leftUpIndex % tileOfLine
          merge(moveInIndexes, leftCell(cell - _leftCell - viewRange)) //列
        }
      } else {
        //向上移动
        val upRow = leftUpIndex / tileOfLine
        moveInIndexes ++= upLine(row - upRow - viewRange) //行
        if (newCell > cell) {
          //向右移动
          val _rightCell = rightUpIndex % tileOfLine
          // The columns entering on a diagonal move are merged, so the shared corner cells are
          // listed only once.
          merge(moveInIndexes, rightCell(_rightCell - cell - viewRange)) //列
        } else {
          //向左移动
          val _leftCell = leftUpIndex % tileOfLine
          merge(moveInIndexes, leftCell(cell - _leftCell - viewRange)) //列
        }
      }
    }
  }
}
