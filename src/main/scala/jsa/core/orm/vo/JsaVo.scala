package jsa.core.orm.vo

/**
 * The base of the entity classes that EntitySave, EntityUpdate and EntityDelete work on.
 */
abstract class JsaVo
