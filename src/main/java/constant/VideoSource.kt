package constant

/**
 * Where the story block's feed comes from, as JS names it in the "source" prop.
 */
enum class VideoSource(private val value: String) {
    Discover("discover"),
    Channel("channel"),
    Playlist("playlist"),
    Hashtag("hashtag"),
    DynamicContent("dynamicContent");

    companion object {
        /**
         * The source JS named, or null for none or an unknown name.
         */
        fun fromString(value: String?): VideoSource? = entries.find { it.value == value }
    }
}
