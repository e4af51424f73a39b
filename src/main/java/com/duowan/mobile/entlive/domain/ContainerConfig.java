package com.duowan.mobile.entlive.domain;

/**
 * Marks a container's configuration (the type {@code BindConfig} names).
 */
public interface ContainerConfig {
}
