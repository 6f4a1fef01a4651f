package com.selvolio.mobile.network.shares.utils;

public class Stack<E> {
	private Object[] arr = null;
	private int size=0;
	private int maxSize = 0;
	
	public Stack() {
		
		arr = new Object[10];
		this.maxSize = 100;
	}
	
	
	public Stack(int maxSize) {
		
		arr = new Object[maxSize];
		this.maxSize = maxSize;
	}

	/**
	 * 进栈
	 * @param e 需要进栈的元素
	 */
	public synchronized void push(E e){
		if (size == maxSize){
			return;
		}
		arr[size++]= e;
	}
	
	/**
	 * 进栈
	 * @param e 需要进栈的元素
	 */
	public synchronized void pushE(E e){
		if (size == maxSize){
			Object[] arrNew = new Object[maxSize*2];
			for(int i=0;i<size;i++){
				arrNew[i] = arr[i];
			}
			arr = arrNew;
			maxSize = maxSize*2;
		}
		arr[size++]= e;
	}
	

	
	/**
	 * 出栈
	 * @return 出栈元素
	 */
	public synchronized E poll(){
		Object o =null;
		if(size>0){
			o = arr[--size];
		}
		arr[size]=null;
		return (E)o;
	}
	
	
	/**
	 * 出栈
	 * @return 出栈元素
	 * @throws Exception 栈为空时
	 */
	public  synchronized  E remove() throws Exception {
		if (size == 0){
			throw new Exception("there is no element in stack");
		}		
		return  (E) arr[--size];
	}
	
	/**
	 * 判断栈是否为空
	 * @return  true when stack is empty else false 
	 */
	public boolean isEmpty(){
		return size ==0;
	}
	
	/**
	 * 获取栈当前的大小(元素数量)
	 * @return 栈当前的大小(元素数量)
	 */
	public int size(){
		return size;
	}
	
	/**
	 * 获取栈结构数组
	 * @return 栈结构数组
	 */
	public Object[] getArray(){
		return arr;
	}
}
