/*
 * Declares a contract that turns feed data into lists of media category, media and program models,
 * leaving the source and parsing to implementations.
 */
package mobi.galteza.dotramadhan.parser;

import java.util.List;

import mobi.galteza.dotramadhan.models.Media_Category_Model;
import mobi.galteza.dotramadhan.models.Media_Model;
import mobi.galteza.dotramadhan.models.Program_Model;

public interface FeedParser {

    List<Media_Category_Model> parse_category_media();
    List<Media_Model> parse_media();
    List<Program_Model> parse_program();
    /**
     * Like parse_program, both variants return Program_Model lists.
     */
    List<Program_Model> parse_program_nesma();
    List<Program_Model> parse_program_sa7bi();

}
