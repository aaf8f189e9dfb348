/*
 * Lists the four values a Resolution can hold in its notes field.
 */
package com.Calmevan;

public enum ResolutionNote {
    HD,
    MHD,
    LHD,
    XLHD;

}
