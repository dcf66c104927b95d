/*
 * Lets code in this package refer to util.FwLogger as Logger.
 */
package qa

typealias Logger = util.FwLogger
