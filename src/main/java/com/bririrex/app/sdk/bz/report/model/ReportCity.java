/*
 * Plain Serializable holder whose public fields are read and written directly; provinceid ties the
 * city to a province by its id.
 */
package com.bririrex.app.sdk.bz.report.model;

import java.io.Serializable;

/**
 * A city of the violation service, with the lengths of engine and frame number it asks for.
 */
public class ReportCity implements Serializable {
    public int id;
    public int provinceid;
    public String cityname;
    public int enginenumlen;
    public int framenumlen;
}
