package com.duowan.mobile.main.kinds

/** An A/B experiment: an abstract class whose implementations stand for the experiment's groups. */
interface Kind {
    val name: String
}
