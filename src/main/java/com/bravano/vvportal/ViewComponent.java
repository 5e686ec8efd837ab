package com.bravano.vvportal;

public interface ViewComponent {
}
