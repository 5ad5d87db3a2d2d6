// Stand-in for the pickerview library's picker types: the library isn't served by any registry.
package com.jzxiang.pickerview.data;

public enum Type {
    YEAR_MONTH_DAY
}
