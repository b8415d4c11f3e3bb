package com.ddfg.vbgh

/** Posted when a function finished, so screens refresh their tips. */
class WifiMessageEvent
