interface QueueListener {
    /**
     * Called on the dispatch thread, once per posted element.
     */
    public void elementPosted(Object obj);
}
