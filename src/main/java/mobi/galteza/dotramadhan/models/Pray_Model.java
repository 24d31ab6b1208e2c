/*
 * Carries one day's prayer schedule for a city as strings: five prayer times, imsek and iftar
 * times, and the date both as a single value and as a day name, month name and year number. Fields
 * start null and are filled one by one through setters; nothing here converts or validates them.
 */
package mobi.galteza.dotramadhan.models;

public class Pray_Model {
	private String ville;
	private String sobh;
	private String dohr;
	private String asr;
	private String moghreb;
	private String icha;
	/**
	 * The date field and the day, month and year fields are independent, so setting one never
	 * updates the others.
	 */
	private String date;
	private String imsek;
	private String iftar;
	private String nomDay;
	private String nomMonth;
	private String numYear;
	
	public Pray_Model() {
		
	}
	public void setVille(String ville) {
		this.ville = ville;
	}
	
	public String getVille() {
		return ville;
	}
	public void setSobh(String sobh) {
		this.sobh = sobh;
	}
	
	public String getSobh() {
		return sobh;
	}
	public void setDohr(String dohr) {
		this.dohr = dohr;
	}
	
	public String getDohr() {
		return dohr;
	}
	public void setAsr(String asr) {
		this.asr = asr;
	}
	
	public String getAsr() {
		return asr;
	}
	public void setMoghreb(String moghreb) {
		this.moghreb = moghreb;
	}
	
	public String getMoghreb() {
		return moghreb;
	}
	public void setIcha(String icha) {
		this.icha = icha;
	}
	
	public String getIcha() {
		return icha;
	}
	public void setDate(String date) {
		this.date = date;
	}
	
	public String getDate() {
		return date;
	}
	public void setImsek(String imsek) {
		this.imsek = imsek;
	}
	
	public String getImsek() {
		return imsek;
	}
	public void setIftar(String iftar) {
		this.iftar = iftar;
	}
	
	public String getIftar() {
		return iftar;
	}
	public void setNomDay(String nomDay) {
		this.nomDay = nomDay;
	}
	public String getNomDay() {
		return nomDay;
	}
	public void setNomMonth(String nomMonth) {
		this.nomMonth = nomMonth;
	}
	
	public String getNomMonth() {
		return nomMonth;
	}
	public void setNumYear(String numYear) {
		this.numYear = numYear;
	}
	
	public String getNumYear() {
		return numYear;
	}
}
