/*
 * Holds one program entry: an id, a time, a number, a title, a date, an icon, a description and an
 * animator. Setters fill it in one field at a time, and copy() returns an independent duplicate.
 */
package mobi.galteza.dotramadhan.models;

public class Program_Model {
	private String id;
	private String time;
	/**
	 * A boxed Integer, so it can be null until set; unboxing a null value into an int throws a
	 * NullPointerException.
	 */
	private Integer num;
	private String title;
	private String date;
	private String icon;
	private String description;
	private String animator;

	public Program_Model() {
		
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getId() {
		return id;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	public String getTime() {
		return time;
	}
	public void setNum(Integer num) {
		this.num = num;
	}
	
	public Integer getNum() {
		return num;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}
	public void setDate(String date) {
		this.date = date;
	}
	
	public String getDate() {
		return date;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public String getIcon() {
		return icon;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getDescription() {
		return description;
	}
	public void setAnimator(String animator) {
		this.animator = animator;
	}
	
	public String getAnimator() {
		return animator;
	}
	
	/**
	 * Field-by-field copy; String and Integer are immutable, so sharing their references keeps the
	 * copy independent. Any field added to the class has to be assigned here too, or copies will
	 * leave it null.
	 */
	public Program_Model copy() {
		Program_Model copy = new Program_Model();
		copy.id = id;
		copy.time = time;
		copy.num = num;
		copy.title = title;
		copy.date = date;
		copy.icon = icon;
		copy.description = description;
		copy.animator = animator;
		return copy;
	}
}
