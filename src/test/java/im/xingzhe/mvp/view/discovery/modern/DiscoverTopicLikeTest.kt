/*
 * Checks DiscoverTopicLike, which is read from a topic's content, turned into a pending state at
 * once, and settled by parsing the server's reply. A refused reply throws DiscoverLoginRequired
 * for 401 and IllegalArgumentException otherwise.
 */
package im.xingzhe.mvp.view.discovery.modern

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test

/** Liking a topic on the discovery tab: shown at once, then settled by the server's reply (DiscoverViewModel.toggleTopicLike). */
class DiscoverTopicLikeTest {

    /**
     * is_up and up_count are strings here, so from must read numbers given as text.
     */
    private val topic = DiscoverItem("feed", 0, JsonParser.parseString("""{"is_up":"0","up_count":"4"}""").asJsonObject, JsonObject())

    @Test
    fun likeShowsAtOnceAndTakesTheServersCount() {
        val old = DiscoverTopicLike.from(topic)
        // An unliked topic with 4 likes becomes liked with 5 while the request is sending.
        assertEquals(DiscoverTopicLike(true, 5, TopicLikePhase.SENDING), old.pending())
        // The server's 7 replaces the pending 5.
        assertEquals(DiscoverTopicLike(true, 7), old.confirmed("""{"code":0,"data":{"is_up":1,"up_count":7}}"""))
        // unliking at 0 stays at 0
        assertEquals(0, DiscoverTopicLike(true, 0).pending().count)
    }

    @Test
    fun refusedRepliesFailTheLike() {
        val like = DiscoverTopicLike.from(topic)
        try {
            like.confirmed("""{"code":401}""")
            fail()
        } catch (expected: DiscoverLoginRequired) {
        }
        // Each is rejected: a non-zero error_code, a reply with no code, and an explicit failure.
        for (reply in listOf("""{"code":0,"error_code":30001}""", """{"data":{}}""", """{"success":false}""")) {
            try {
                like.confirmed(reply)
                fail(reply)
            } catch (expected: IllegalArgumentException) {
            }
        }
    }
}
