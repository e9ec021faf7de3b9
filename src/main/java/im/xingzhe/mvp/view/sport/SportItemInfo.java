/*
 * Bundles one sport type code with its title and icon integers, set by the constructor and read
 * back through the getters.
 */
package im.xingzhe.mvp.view.sport;

public class SportItemInfo {
    int type;
    int title;
    int icon;

    public SportItemInfo(int type, int title, int icon){
        this.type = type;
        this.title = title;
        this.icon = icon;
    }

    public int getType(){
        return type;
    }
    public int getTitle(){
        return title;
    }
    public int getIcon(){
        return icon;
    }
}
