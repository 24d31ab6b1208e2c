/*
 * Holds a media category's id and name as plain strings, with getters, setters and a copy method.
 */
package mobi.galteza.dotramadhan.models;

public class Media_Category_Model {
	private String id;
	private String name;

	public Media_Category_Model() {
		
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getId() {
		return id;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Field-by-field copy; because String is immutable, the copy never changes when the original's
	 * fields are set again.
	 */
	public Media_Category_Model copy() {
		Media_Category_Model copy = new Media_Category_Model();
		copy.id = id;
		copy.name = name;
		return copy;
	}
}
