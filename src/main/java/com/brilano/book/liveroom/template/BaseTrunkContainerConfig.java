/*
 * Base type that registry override config classes must extend.
 */
package com.brilano.book.liveroom.template;

public abstract class BaseTrunkContainerConfig extends TrunkContainerConfig {
}
