/*
 * Declares four constants, each naming a set of date and time fields.
 */
package com.mellatix.pickerview.lib;

public enum Type {
    ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN
}
