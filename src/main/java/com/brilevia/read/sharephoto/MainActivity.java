package com.brilevia.read.sharephoto;

import com.brilevia.read.testpic.PublishedActivity;

/**
 * 发表动态 as opened by a tap on the circle's camera and from my album (AlbumActivity rl_today): the
 * same screen and publishing code as testpic.PublishedActivity, so it is written once there.
 */
public class MainActivity extends PublishedActivity {
}
