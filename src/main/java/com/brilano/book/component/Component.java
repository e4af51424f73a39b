package com.brilano.book.component;

//the class for all Component,define the Component return by ComponentManager'get method
public abstract class Component {
}
