// Stand-in for the flayone OAID helper (coordinates unknown, not on Maven Central): receives the OAID (here always empty).
package com.flayone.oaid;

public interface ResultCallBack {
    void onResult(String oaid);
}
