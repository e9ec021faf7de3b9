package channel.endpoint;

import com.huawei.hmf.tasks.Task;

/**
 * 获取服务器地址
 */
public interface EndpointProvider {
    /**
     * Implementations decide how find changes the lookup; the domain comes wrapped in a Task.
     */
    Task<String> getEndpointDomain(boolean find);
}
