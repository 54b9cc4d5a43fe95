/*
 * Supplies StreamingAdPlay.Factory instances to the dependency graph, building a fresh one on each
 * get() and filling its injected fields through the stored MembersInjector.
 */
package com.vungle.publisher.db.model;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class StreamingAdPlay$Factory_Factory implements Factory<StreamingAdPlay.Factory> {
  private final MembersInjector<StreamingAdPlay.Factory> membersInjector;

  public StreamingAdPlay$Factory_Factory(MembersInjector<StreamingAdPlay.Factory> membersInjector)
  {
    // The assert only checks the injector when assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public final StreamingAdPlay.Factory get()
  {
    // Each call returns a new, separately injected object.
    return MembersInjectors.injectMembers(this.membersInjector, new StreamingAdPlay.Factory());
  }

  public static Factory<StreamingAdPlay.Factory> create(MembersInjector<StreamingAdPlay.Factory> membersInjector)
  {
    return new StreamingAdPlay$Factory_Factory(membersInjector);
  }
}
