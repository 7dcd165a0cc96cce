function add(a, b) { return a + b; }
var version = 2;
