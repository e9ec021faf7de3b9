/*
 * Holds one provider instance per data kind, keyed by its interface class, in a static map filled
 * once when the class initializes. The public getters return that shared instance, so DataNotifier
 * and the code registering listeners reach the same listener set. In this code the map is only
 * read after the static block.
 */
package im.xingzhe.lib.devices.core.provider;

import im.xingzhe.lib.devices.api.provider.BatteryProvider;
import im.xingzhe.lib.devices.api.provider.CadenceProvider;
import im.xingzhe.lib.devices.api.provider.DataProvider;
import im.xingzhe.lib.devices.api.provider.HeartRatePLXProvider;
import im.xingzhe.lib.devices.api.provider.HeartRateProvider;
import im.xingzhe.lib.devices.api.provider.IndoorBikeDataDispatcher;
import im.xingzhe.lib.devices.api.provider.PressureProvider;
import im.xingzhe.lib.devices.api.provider.SpeedProvider;
import im.xingzhe.lib.devices.api.provider.TemperatureProvider;

import java.util.HashMap;
import java.util.Map;

public final class DataProviders {

    /**
     * Raw DataProvider values let one map hold providers with different listener types; each key
     * must map to an instance of that key's interface, or the cast in the matching getter fails.
     */
    private static final Map<Class<?>, DataProvider> providers = new HashMap<>();

    static {
        providers.put(CadenceProvider.class, new CadenceProviderImpl());
        providers.put(HeartRateProvider.class, new HeartRateProviderImpl());
        providers.put(SpeedProvider.class, new SpeedProviderImpl());
        providers.put(PressureProvider.class, new PressureProviderImpl());
        providers.put(TemperatureProvider.class, new TemperatureProviderImpl());
        providers.put(IndoorBikeDataDispatcher.class, new IndoorBikeDataDispatcherImpl());
        providers.put(BatteryProvider.class, new BatteryProviderImpl());
        providers.put(HeartRatePLXProvider.class, new HeartRatePLXProviderImpl());
    }

    public static BatteryProvider getBatteryProvider(){
        return getProvider(BatteryProvider.class);
    }

    public static CadenceProvider getCadenceProvider() {
        return getProvider(CadenceProvider.class);
    }

    public static HeartRateProvider getHeartrateProvider(){
        return getProvider(HeartRateProvider.class);
    }
    public static HeartRatePLXProvider getHeartRatePLXProvider(){ return getProvider(HeartRatePLXProvider.class);}

    public static IndoorBikeDataDispatcher getIndoorBikeDispatcher(){
        return getProvider(IndoorBikeDataDispatcher.class);
    }

    public static PressureProvider getPressureProvider(){
       return getProvider(PressureProvider.class);
    }

    /**
     * Looks up by exact Class key and casts unchecked to the caller's inferred type; an interface
     * not put in the static block yields null, which DataNotifier treats as no provider.
     */
    static <T extends DataProvider<E>, E > T getProvider(Class<? extends DataProvider<E>> clazz){
        return (T) providers.get(clazz);
    }

    public static SpeedProvider getSpeedProvider(){
        return getProvider(SpeedProvider.class);
    }

    public static TemperatureProvider getTemperatureProvider(){
        return getProvider(TemperatureProvider.class);
    }
}
