#!/usr/bin/env python3
"""Writes src/main/resources/t, the menu tables that MenuRenderer.load hands to GameCanvas.loadSection.

Layout (shorts big-endian, as GameCanvas.readShortAt reads them): short n = 8; n shorts, the start of
sections 1..8 counted from the start of section 0; then the sections:
  0 frame table: count, then per entry a count of 8-byte records (none are used)
  1 team grid: 4 rows of 40 team ids (5 pages of 8 columns, -1 = empty; 43..51 can be locked)
  2 order of the six team ratings in the stat hexagon      3 order of the six player stats
  4 match lengths in minutes (option 0..4)                 5 offset of each knockout round in the bracket
  6 pause-menu entry -> screen                             7 teams in each knockout round (final first)
  8 bracket drawing: four round spans, then four row pitches and one more
The match lengths are at least 2: the ratings after a match (GameScreen.setState(106)) divide by half of one.
"""
import os
import struct

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources', 't')

# Pages of the team grid (8 columns x 4 rows, filled row by row). Pages 0-1 feed the national
# competitions (columns 0..15, the cup uses page 0), pages 3-4 the club ones (columns 24..39).
PAGES = [range(0, 26), range(26, 52), range(52, 60), range(60, 76), range(76, 92)]


def main():
    grid = [[-1] * 40 for _ in range(4)]
    for page, teams in enumerate(PAGES):
        for k, team in enumerate(teams):
            grid[k // 8][page * 8 + k % 8] = team
    sections = [
        bytes([0]),
        bytes([4]) + b''.join(bytes([40]) + bytes(v & 255 for v in row) for row in grid),
        bytes([6, 0, 1, 2, 3, 4, 5]),
        bytes([6, 2, 3, 0, 1, 10, 11]),
        bytes([5, 2, 4, 6, 8, 10]),
        bytes([5, 0, 16, 24, 28, 30]),
        bytes([8, 3, 51, 124, 107, 105, 120, 124, 124]),
        bytes([5, 1, 2, 4, 8, 16]),
        bytes([9]) + struct.pack('>9h', 1, 2, 4, 8, 18, 36, 72, 144, 288),
    ]
    head = struct.pack('>h', 8)
    at = 0
    for s in sections[:-1]:
        at += len(s)
        head += struct.pack('>h', at)
    with open(OUT, 'wb') as f:
        f.write(head + b''.join(sections))


if __name__ == '__main__':
    main()
