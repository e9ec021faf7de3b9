package im.xingzhe.adapter;

import im.xingzhe.model.json.club.NewsComment;

/**
 * The listener that the club news rows (BaseClubNewsVH and its holders) hand their taps to.
 */
public class ClubListeners {

    public interface ClubHeaderListener {

        /**
         * A photo of a row: its index in the row's photos.
         */
        void onPhotoClick(int index, String[] photos);

        void onUserIdClick(long userId);

        /**
         * The row at position; comment is the tapped comment, or null for the row's own comment button or content.
         */
        void onCommentClick(int position, NewsComment comment);

        void onAvatarClick(int index, String avatarUrl);

        void onDeleteClick(int position);

        /**
         * An event row's content: the event's id.
         */
        void onNewsClick(long eventId);
    }
}
