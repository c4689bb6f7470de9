/*
 * Converts between month numbers, uppercase three-letter Spanish abbreviations and full Spanish
 * month names. Each method returns an empty string, or 0, for input outside its twelve cases.
 */
package utilidades;

public class Fechas {

	/**
	 * Maps 1 to 12 to the abbreviation, so 8 gives "AGO".
	 */
	public static String getMes(short shortMes){

		switch (shortMes) {
		case 1:
			return "ENE";
		case 2:
			return "FEB";
		case 3:
			return "MAR";
		case 4:
			return "ABR";
		case 5:
			return "MAY";
		case 6:
			return "JUN";
		case 7:
			return "JUL";
		case 8:
			return "AGO";
		case 9:
			return "SEP";
		case 10:
			return "OCT";
		case 11:
			return "NOV";
		case 12:
			return "DIC";
		default:
			return "";
		}

	}
	
	/**
	 * Needs the exact capitalised name: "Marzo" gives 3 but "marzo" gives 0. A null name throws
	 * NullPointerException in the string switch.
	 */
	public static Integer getNumMes(String nombreMes){
		
		switch (nombreMes) {
		case "Enero":
			return 1;
		case "Febrero":
			return 2;
		case "Marzo":
			return 3;
		case "Abril":
			return 4;
		case "Mayo":
			return 5;
		case "Junio":
			return 6;
		case "Julio":
			return 7;
		case "Agosto":
			return 8;
		case "Septiembre":
			return 9;
		case "Octubre":
			return 10;
		case "Noviembre":
			return 11;
		case "Diciembre":
			return 12;
		default:
			return 0;
		}		
	}

	/**
	 * The switch unboxes the Integer, so a null argument throws NullPointerException.
	 */
	public static String getMesNum(Integer intMes) {
		switch (intMes) {
		case 1:
			return "Enero";
		case 2:
			return "Febrero";
		case 3:
			return "Marzo";
		case 4:
			return "Abril";	
		case 5:
			return "Mayo";
		case 6:
			return "Junio";
		case 7:
			return "Julio";
		case 8:
			return "Agosto";
		case 9:
			return "Septiembre";
		case 10:
			return "Octubre";
		case 11:
			return "Noviembre";
		case 12:
			return "Diciembre";
		default:
			return "";
		}
	}

	/**
	 * Expects two digits, so "01" gives "Enero" but "1" gives an empty string.
	 */
	public static String getMesStr(String strNumMes) {
		switch (strNumMes) {
		case "01":
			return "Enero";
		case "02":
			return "Febrero";
		case "03":
			return "Marzo";
		case "04":
			return "Abril";	
		case "05":
			return "Mayo";
		case "06":
			return "Junio";
		case "07":
			return "Julio";
		case "08":
			return "Agosto";
		case "09":
			return "Septiembre";
		case "10":
			return "Octubre";
		case "11":
			return "Noviembre";
		case "12":
			return "Diciembre";
		default:
			return "";
		}
	}

}
