/*
 * Holds one news item as strings: its title, link, publish date, content, language and image
 * preview. Each field has a plain getter and setter, and any field that is never set stays null.
 */
package mobi.galteza.dotramadhan.models;

public class News_Model {
	private String title;
	private String link;
	/**
	 * The date is stored exactly as given; nothing here parses it or orders items by it.
	 */
	private String publish_date;
	private String content;
	private String language;
	/**
	 * Stored as a string with no check on what it contains.
	 */
	private String image_preview;

	public News_Model() {
		
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}
	public void setLink(String link) {
		this.link = link;
	}
	
	public String getLink() {
		return link;
	}
	public void setPublish_date(String publish_date) {
		this.publish_date = publish_date;
	}
	
	public String getPublish_date() {
		return publish_date;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getContent() {
		return content;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	
	public String getLanguage() {
		return language;
	}
	public void setImage_preview(String image_preview) {
		this.image_preview = image_preview;
	}
	
	public String getImage_preview() {
		return image_preview;
	}
}
