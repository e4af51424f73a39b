/*
 * Serves one process-wide IAgent from a static field that starts as NULL_AGENT and is read under a
 * private lock.
 */
package com.duowan.qa.ybug;

import android.util.Log;

import com.duowan.qa.ybug.bugInterface.IAgent;

/**
 * 给其他代码调用的代理
 */
public class AgentProvider {

    public static final IAgent NULL_AGENT = new NullAgent();
    private static final Object lock = new Object();
    private static IAgent agent = NULL_AGENT;

    /**
     * 返回代理实现 启动未完成时返回一个空实现，避免上层调用空指针异常
     *
     * @return IAgent 代理实现
     */
    public static IAgent getAgent() {
        synchronized (lock) {
            if (agent instanceof NullAgent) {
                Log.e("AgentImpl", "Agent is not started yet, using NullAgentImpl.");
            }
            // The instanceof test short-circuits, so a NullAgent is returned without consulting
            // isStarted. A real agent is returned only once its isStarted is true; until then
            // callers get NULL_AGENT.
            if (agent instanceof NullAgent || agent.isStarted()) {
                return agent;
            } else {
                Log.e(",AgentImpl", "Agent call failed, start not completed, using NullAgentImpl.");
                return NULL_AGENT;
            }
        }
    }

}
