/*
 * Wraps a ranking response that holds one standalone User entry and a list of User entries. Each
 * entry pairs a rank and a hots score with a UserBean. The class extends BaseResponseBean,
 * parameterised with itself. Both the outer class and User are Parcelable, and each writeToParcel
 * is matched field by field by its Parcel constructor.
 */
package im.xingzhe.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RankUserBean extends BaseResponseBean<RankUserBean> implements Parcelable {

    private User user;
    private List<User> rank;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.user, flags);
        // writeList stores each element together with its class name, which is why the reading
        // side passes User's class loader.
        dest.writeList(this.rank);
    }

    public RankUserBean() {
    }

    protected RankUserBean(Parcel in) {
        this.user = in.readParcelable(User.class.getClassLoader());
        // readList adds into an existing list, so a new ArrayList must be created before it is
        // called.
        this.rank = new ArrayList<User>();
        in.readList(this.rank, User.class.getClassLoader());
    }

    public static final Parcelable.Creator<RankUserBean> CREATOR = new Parcelable.Creator<RankUserBean>() {
        @Override
        public RankUserBean createFromParcel(Parcel source) {
            return new RankUserBean(source);
        }

        @Override
        public RankUserBean[] newArray(int size) {
            return new RankUserBean[size];
        }
    };

    public List<User> getRank() {
        return rank;
    }

    public User getUser() {
        return user;
    }

    public void setRank(List<User> rank) {
        this.rank = rank;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * One ranked row: position, hots score and the user's profile, written to a Parcel as two ints
     * followed by the nested UserBean.
     */
    public static class User implements Parcelable {

        private int rank;
        private int hots;
        private UserBean user;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.rank);
            dest.writeInt(this.hots);
            dest.writeParcelable(this.user, flags);
        }

        public User() {
        }

        protected User(Parcel in) {
            this.rank = in.readInt();
            this.hots = in.readInt();
            // The class loader lets the Parcel find UserBean's CREATOR when it reads the nested
            // object.
            this.user = in.readParcelable(UserBean.class.getClassLoader());
        }

        public static final Creator<User> CREATOR = new Creator<User>() {
            @Override
            public User createFromParcel(Parcel source) {
                return new User(source);
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };

        public int getHots() {
            return hots;
        }

        public int getRank() {
            return rank;
        }

        public UserBean getUser() {
            return user;
        }

        public void setHots(int hots) {
            this.hots = hots;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }
    }
}
