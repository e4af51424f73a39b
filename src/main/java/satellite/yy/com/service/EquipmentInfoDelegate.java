package satellite.yy.com.service;

/**
 * A source of device facts; CachingInvocationHandler caches its answers.
 */
public interface EquipmentInfoDelegate {
}
