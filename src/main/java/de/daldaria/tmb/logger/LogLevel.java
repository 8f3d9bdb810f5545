/*
 * Verbosity levels that TMBLogger checks to decide which log file, if any, receives a line.
 */
package de.daldaria.tmb.logger;

public enum LogLevel {
    DEBUG,
    INFO,
    ERROR;

}
