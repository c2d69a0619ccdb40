// Stand-in for the base library: provides the coder registry of a server.
package com.solvozo.base.server.streamcoder;

import com.solvozo.base.shared.CoderRegistry;

public interface ICoderRegistryProvider {

    CoderRegistry getCoderRegistry();
}
