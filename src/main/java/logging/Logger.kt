/*
 * Lets code in this package refer to util.FwLogger as Logger.
 */
package logging

typealias Logger = util.FwLogger
