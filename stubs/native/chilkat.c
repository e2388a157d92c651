/* Stand-in for Chilkat's native library: empty. ThreeDS2Service loads "chilkat" before its licence
 * check; the stand-in classes in stubs/chilkat do their work in Java, so nothing is exported here. */
void chilkat_stand_in(void) {}
