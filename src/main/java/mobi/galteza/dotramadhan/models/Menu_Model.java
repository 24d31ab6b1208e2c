/*
 * Holds one recipe record as plain text fields: an identifier, cuisine and type identifiers, name,
 * complexity, several durations, servings, ingredients, directions and three image references.
 * Each value is set and read through its own setter and getter pair, with no parsing or checks
 * between them.
 */
package mobi.galteza.dotramadhan.models;

public class Menu_Model {
	private String id;
	private String cuisine_id;
	private String type_id;
	private String name;
	/**
	 * Complexity, the four times and servings are all kept as strings, so any arithmetic or
	 * comparison on them needs parsing by the caller.
	 */
	private String complexity;
	private String preparation_time;
	private String cooking_time;
	/**
	 * Total time is its own field; nothing here derives it from preparation, cooking and rest
	 * time, so it can disagree with them.
	 */
	private String total_time;
	private String rest_time;
	private String servings;
	private String ingredients;
	private String directions;
	/**
	 * The three image fields are stored independently; setting one leaves the others untouched.
	 */
	private String image_id;
	private String image_preview;
	private String image_path;
	
	
	
	/**
	 * The empty constructor leaves every field null until its setter is called, so any getter may
	 * return null.
	 */
	public Menu_Model() {
		
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getId() {
		return id;
	}
	public void setCuisine_id(String cuisine_id) {
		this.cuisine_id = cuisine_id;
	}
	
	public String getCuisine_id() {
		return cuisine_id;
	}
	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
	
	public String getType_id() {
		return type_id;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	public void setComplexity(String complexity) {
		this.complexity = complexity;
	}
	
	public String getComplexity() {
		return complexity;
	}
	public void setPreparation_time(String preparation_time) {
		this.preparation_time = preparation_time;
	}
	
	public String getPreparation_time() {
		return preparation_time;
	}
	public void setCooking_time(String cooking_time) {
		this.cooking_time = cooking_time;
	}
	
	public String getCooking_time() {
		return cooking_time;
	}
	public void setRest_time(String rest_time) {
		this.rest_time = rest_time;
	}
	
	public String getRest_time() {
		return rest_time;
	}
	public void setTotal_time(String total_time) {
		this.total_time = total_time;
	}
	
	public String getTotal_time() {
		return total_time;
	}
	public void setServings(String servings) {
		this.servings = servings;
	}
	
	public String getServings() {
		return servings;
	}
	public void setIngredients(String ingredients) {
		this.ingredients = ingredients;
	}
	
	public String getIngredients() {
		return ingredients;
	}
	public void setDirections(String directions) {
		this.directions = directions;
	}
	
	public String getDirections() {
		return directions;
	}
	public void setImage_id(String image_id) {
		this.image_id = image_id;
	}
	
	public String getImage_id() {
		return image_id;
	}
	public void setImage_preview(String image_preview) {
		this.image_preview = image_preview;
	}
	
	public String getImage_preview() {
		return image_preview;
	}
	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}
	
	public String getImage_path() {
		return image_path;
	}
}
