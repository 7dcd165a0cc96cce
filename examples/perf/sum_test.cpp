int sum(int a, int b) {
  return a + b;
}

TEST(SumTest, AddsTwoNumbers) {
  EXPECT_EQ(5, <caret>sum(2, 3));
}
