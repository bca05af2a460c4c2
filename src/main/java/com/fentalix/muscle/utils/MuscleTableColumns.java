/*
 * Plain holder for one exercise row, filled field by field from a database cursor.
 */
package com.fentalix.muscle.utils;

public class MuscleTableColumns {
	public int id;
	public String part;
	public String equipment;
	public String muscles;
	public String name;
	public String code;
	public String pcode;
	public String ready;
	public String procedure;
	public String tips;
	public String num;
}
