/* Stand-in for the script engine's native library libmqm.so: empty, so that
   System.loadLibrary("mqm") in AppContext succeeds. The engine itself is not rebuilt. */
void mqm_stub(void) {}
