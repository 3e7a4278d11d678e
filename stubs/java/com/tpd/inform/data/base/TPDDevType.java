// Stand-in for the array client's disk device types; ALL, IN_FILTER and UNKNOWN are not real
// disk types.
package com.tpd.inform.data.base;

public enum TPDDevType
{
    FC, NL, SSD, ALL, IN_FILTER, UNKNOWN
}
