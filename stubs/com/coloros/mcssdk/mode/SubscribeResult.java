/* Stand-in for the OPPO push SDK (see PushManager): an alias or tag result. */
package com.coloros.mcssdk.mode;

public class SubscribeResult {
}
