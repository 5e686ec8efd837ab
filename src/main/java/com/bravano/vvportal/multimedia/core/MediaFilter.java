package com.bravano.vvportal.multimedia.core;

import java.io.Serializable;

public class MediaFilter implements Serializable {
}
