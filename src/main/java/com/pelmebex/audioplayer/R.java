package com.pelmebex.audioplayer;

public final class R {
    private R() {
    }
}
