/*
 * Declares an empty class with no fields or methods.
 */
package com.product.changephone.bean;

public class OrderListBean {
}
