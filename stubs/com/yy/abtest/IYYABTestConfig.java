/* Stand-in for the YY A/B test SDK (its public part, which no registry serves): the client's settings object. */
package com.yy.abtest;

public interface IYYABTestConfig {
}
