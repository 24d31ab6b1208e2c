/*
 * Holds one media item as strings: its id, the category id it is filed under, its name, artist,
 * album, duration and URL. Setters fill it in one field at a time, and copy() produces an
 * independent duplicate.
 */
package mobi.galteza.dotramadhan.models;

public class Media_Model {
	private String id;
	private String category_Id;
	private String name;
	private String artist;
	private String album;
	/**
	 * The duration stays a String as given; nothing here parses it or checks its format.
	 */
	private String duration;
	private String url;

	public Media_Model() {
		
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getId() {
		return id;
	}
	public void setCategory_Id(String category_Id) {
		this.category_Id = category_Id;
	}
	
	public String getCategory_Id() {
		return category_Id;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	public void setArtist(String artist) {
		this.artist = artist;
	}
	
	public String getArtist() {
		return artist;
	}
	public void setAlbum(String album) {
		this.album = album;
	}
	
	public String getAlbum() {
		return album;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	
	public String getDuration() {
		return duration;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getUrl() {
		return url;
	}
	
	/**
	 * Each field is copied by assignment, which leaves the copy independent because all fields are
	 * immutable Strings. Any field added to the class has to be assigned here too, or copies will
	 * leave it null.
	 */
	public Media_Model copy() {
		Media_Model copy = new Media_Model();
		copy.id = id;
		copy.category_Id = category_Id;
		copy.name = name;
		copy.artist = artist;
		copy.album = album;
		copy.duration = duration;
		copy.url = url;
		return copy;
	}
}
