/*
 * Abstract base type that adds nothing to MivorioActivity, so it inherits every hook unchanged.
 */
package com.mivorio.dev672710.app704622;

public abstract class MivorioRecyclerActivity extends MivorioActivity {
}
