package im.xingzhe.model.json.club;

/**
 * The content of a club news item; its kind follows the news type (ClubNewsDeserializer).
 */
public interface NewsContent {
}
