/* Stand-in for the YY A/B test SDK (its public part, which no registry serves): a store of experiment configs that fetches them. */
package com.yy.abtest;

import com.yy.abtest.config.ExptConfig;

public interface IExptLayerConfig {
    /** Loads what an earlier fetch kept. */
    void init();

    /** Fetches the configs from the A/B server, keeps them, then tells the client. */
    void getExperimentConfig();

    ExptConfig getExperiment(String key);
}
