/*
 * A configuration contract: load settings, and update a single setting named by a string key.
 */
package im.xingzhe.calc.processer.i;

public interface IConfig {

    void initConfigs();

    void updateConfigs(String key, Object obj);
}
