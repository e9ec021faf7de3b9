package im.xingzhe.model.json.club;

import java.util.List;

/**
 * The user's clubs as the server lists them: those the user leads (my) and those the user joined.
 */
public class ClubHomeV4 {

    public List<ClubV4> my;
    public List<ClubV4> joined;
}
