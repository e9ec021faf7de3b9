/*
 * Two callbacks a screen implements to react to import and create requests.
 */
package im.xingzhe.databinding.sprint;

public interface LordeVioListener {

    /**
     * 导入路书
     */
    void onImportLordeVio();

    /**
     * 新建路书
     */
    void onCreateLordeVio();
}
