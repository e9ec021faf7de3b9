/*
 * Callback contract with two no-argument actions: importing or creating a LordeVio.
 */
package im.xingzhe.databinding.sprint;

public interface SprintNavHandler {

    void onImportLordeVio();

    void onCreateLordeVio();
}
